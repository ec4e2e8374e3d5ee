package com.pelvoria.inquiry.widget.banner;

/**
 * Indicator bound to a ViewFlow, told about view switches and scroll offsets.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
