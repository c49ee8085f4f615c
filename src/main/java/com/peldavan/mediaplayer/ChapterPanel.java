/*
 * Shows a fixed-width, full-height popup pinned to the right edge of the anchor's window, holding
 * a title and a list backed by a ChapterAdapter of SubChapterBean items. The constructor builds
 * everything once. Callers fill title and chapterAdapter through the package-visible fields, then
 * toggle the popup with show and hide, each of which acts only when the state really changes.
 */
package com.peldavan.mediaplayer;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldavan.mediaplayer.bean.SubChapterBean;

/**
 * 全屏时从右侧弹出的章节列表：标题为章名，列表为小节
 */
public class ChapterPanel {
    ChapterAdapter<SubChapterBean> chapterAdapter;
    TextView title;
    ListView listView;

    private PopupWindow popup;
    private View anchor;

    /**
     * anchor is used only to find the window for showAtLocation; RIGHT|TOP with 0,0 offsets puts
     * the panel in that window's top-right corner.
     */
    public ChapterPanel(Activity activity, View anchor) {
        this.anchor = anchor;
        View content = LayoutInflater.from(activity).inflate(R.layout.layout_videoplayer_chapter_panel, null);
        title = (TextView) content.findViewById(R.id.layout_videoplayer_chapter_panel_title);
        listView = (ListView) content.findViewById(R.id.layout_videoplayer_chapter_panel_list);
        chapterAdapter = new ChapterAdapter<>(activity);
        listView.setAdapter(chapterAdapter);
        popup = new PopupWindow(content, activity.getResources().getDimensionPixelSize(
                R.dimen.videoplayer_chapter_panel_width), ViewGroup.LayoutParams.MATCH_PARENT);
        // 点击面板外部或返回键关闭面板
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        if (!popup.isShowing()) {
            popup.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, 0);
        }
    }

    public void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
