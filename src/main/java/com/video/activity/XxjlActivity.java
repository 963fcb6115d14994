/*
 * Learning-history list that configures NewsListActivity with the learnRecords operation, an
 * empty-list message and three fields per row.
 */
package com.video.activity;

/**
 * 学习记录：播放过的课程和视频，按 NewsListActivity 的列表显示。
 */
public class XxjlActivity extends NewsListActivity {
	{
		op = "do=course&op=learnRecords";
		empty = "暂无学习记录";
		keys = new String[]{"courseName", "vedioName", "time"};
	}

	@Override
	protected String gettitle() {
		return "学习记录";
	}

	@Override
	void loaded() {
	}
}
