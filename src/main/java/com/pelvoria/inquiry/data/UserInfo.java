/*
 * Process-wide holder for the current user's session: login flag, user node, push registration id
 * and available query modules. It also keeps two listener lists. Callers register UpdatePrice or
 * BaseInfoUpdate objects and later fire them with callUpdatePrice or callUpdateInfoLogin. Every
 * caller reaches the same object through getInstance, so all of this state is shared.
 */
package com.pelvoria.inquiry.data;

import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.base.UpdatePrice;
import com.pelvoria.inquiry.node.ModelNode;
import com.pelvoria.inquiry.node.UserNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 用户的账户信息，保存用户的简易信息，包括登录状态、用户节点信息、推送ID，
 * 以及金额更新和登录事件的监听集合
 */
public class UserInfo { 
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    public static UserInfo userInfo = null;
    private boolean isLogin = false;
    private UserNode userNode;
    private String registrationId;
    private List<UpdatePrice> updatePrice = new ArrayList<UpdatePrice>();
    private List<BaseInfoUpdate> updateDataLogin = new ArrayList<BaseInfoUpdate>();
    private List<ModelNode> modelType = new ArrayList<ModelNode>();//可用的查询模块，ModelRequest获取后设置

 
    /**
     * Starts with an empty UserNode so the account getter and setter have a node to work on before
     * any login.
     */
    private UserInfo() {
    	userNode = new UserNode();
    }

    /**
     * 单例模式获取用户的初始信息
     * 
     * @return 用户信息单例
     */
    public static UserInfo getInstance() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }
    /**
     * 获取用户目前的登录状态
     * 
     * @return 是否已登录
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public UserNode getUserNode() {
    	return userNode;
    }

    public void setUserNode(UserNode userNode) {
        this.userNode = userNode;
    }

    /**
     * Swaps in a fresh empty node only. The login flag, registration id, modules and listeners are
     * left as they were.
     */
    public void clearUserInfo() {
    	userNode = new UserNode() ;
    }

   
    /**
     * Reads from whichever node is current, so the result changes after setUserNode or
     * clearUserInfo.
     */
    public String getUserAccount() {
        return userNode.getAccount();
    }

    public void setUserAccount(String account) {
        userNode.setAccount(account);
    }
    
    public String getRegistrationId() {//推送ID
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    /**
     * 可用的查询模块，未获取时为空列表
     */
    public List<ModelNode> getModelType() {
        // Returns the live list, not a copy, so changes made by callers are seen by everyone.
        return modelType;
    }

    public void setModelType(List<ModelNode> modelType) {
        this.modelType = modelType;
    }

    /**
     * 注册UpdatePrice
     * 
     * @param update
     */
    public void addUpdatePrice(UpdatePrice update) {
        // Duplicates are allowed: registering the same object twice makes it run twice per
        // callUpdatePrice.
        updatePrice.add(update);
    }

    /**
     * 删除UpdatePrice
     * 
     * @param update
     */
    public void removeUpdatePrice(UpdatePrice update) {
        // ArrayList.remove drops only the first matching entry.
        updatePrice.remove(update);
    }

    /**
     * 调用所有已注册UpdatePrice的更新方法
     */
    public void callUpdatePrice() {
        // Runs in registration order over the live list. A listener that adds or removes itself
        // inside update() makes ArrayList throw ConcurrentModificationException.
        for (UpdatePrice up : updatePrice) {
            up.update();
        }
    }
    
    /**
     * 注册用户登录成功时需要通知的其他界面的登录事件
     * 
     * @param update
     */
    public void addUpdateDataLogin(BaseInfoUpdate update) {
        updateDataLogin.add(update);
    }
    
    public void removeUpdateDataLogin(BaseInfoUpdate update) {
        updateDataLogin.remove(update);
    }
    
    /**
     * 通知updateDataLogin事件集合中的所有事件
     */
    public void callUpdateInfoLogin() {
        for (BaseInfoUpdate bf : updateDataLogin) {
            // Listeners always receive null, so they must re-read the state from this singleton.
            bf.update(null);
        }
    }


}
