package com.belvinex.widget;

class PagerSettleTask implements Runnable {

    final ViewPager pager;

    PagerSettleTask(ViewPager pager) {
        this.pager = pager;
    }

    public void run() {
        // The scroll state is set to 0 before populate runs.
        pager.setScrollState(0);
        pager.populate();
    }
}
