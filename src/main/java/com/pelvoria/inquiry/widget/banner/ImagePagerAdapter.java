/*
 * Supplies banner ImageViews to a flow widget from three parallel lists. Each getView maps its
 * position to a real index, loads that url into the view through the shared ImageLoader and sets a
 * click listener bound to the same index. The title and news id lists may be null or shorter, and
 * both are bounds-checked.
 */
package com.pelvoria.inquiry.widget.banner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvoria.inquiry.activity.tool.NewInfoActivity;
import com.pelvoria.inquiry.http.HttpConnect;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 轮播图适配器。The three lists are index-aligned: image url, the focus image's news id
 * (InfoId), and its title. A tap on an image opens that news item. With the infinite loop on, the
 * count is Integer.MAX_VALUE and positions are folded back with position % size.
 */
public class ImagePagerAdapter extends BaseAdapter {
	private Context context;
	private List<String> imageUrlList;
	private List<String> newsIdList;
	private List<String> titleList;
	private int size;
	private boolean isInfiniteLoop;
	private ImageLoader imageLoader;

	public ImagePagerAdapter(Context context, List<String> imageUrlList,
			List<String> newsIdList, List<String> titleList) {
		this.context = context;
		this.imageUrlList = imageUrlList;
		this.newsIdList = newsIdList;
		this.titleList = titleList;
		// size is taken once here, so a later change to the url list's length is not seen, and a
		// null url list gives 0.
		this.size = imageUrlList == null ? 0 : imageUrlList.size();
		this.isInfiniteLoop = false;
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide instance, so it gets default settings here only when
		// nothing else has initialised it.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	/**
	 * 是否无限循环; returns this so it can be chained onto the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// An empty list stays empty even when looping, so position % size never divides by 0.
		if (size == 0) {
			return 0;
		}
		return isInfiniteLoop ? Integer.MAX_VALUE : size;
	}

	/**
	 * 真实位置
	 */
	private int getPosition(int position) {
		// For example, position 1000003 with 3 images folds to 1.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public Object getItem(int position) {
		return imageUrlList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position rather than the folded index, so ids stay distinct while
		// looping.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ImageView imageView;
		// A recycled ImageView is reused as it is; only a new one gets FIT_XY and full-size layout
		// params.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		final int index = getPosition(position);
		if (titleList != null && index < titleList.size()) {
			imageView.setContentDescription(titleList.get(index));
		}
		// Every bind sets a new listener in place of the old one, so a recycled view never opens
		// the news id of its previous position.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newsId = (newsIdList != null && index < newsIdList.size()) ? newsIdList.get(index) : null;
				// Images without a news id do nothing.
				if (!TextUtils.isEmpty(newsId)) {
					Intent intent = new Intent(context, NewInfoActivity.class);
					intent.putExtra("NewId", newsId);
					context.startActivity(intent);
				}
			}
		});
		imageLoader.displayImage(HttpConnect.url(imageUrlList.get(index)), imageView);
		return imageView;
	}
}
