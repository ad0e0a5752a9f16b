package com.fenvetro.ui;

import com.fenvetro.data.DownloadModel;

/**
 * Listener for clicks on a list row
 */
public interface ItemClickListener {
	/**
	 * @param model row selected item
	 */
	void onClickItem(DownloadModel model);
}
