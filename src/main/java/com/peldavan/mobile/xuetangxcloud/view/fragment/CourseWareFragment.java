package com.peldavan.mobile.xuetangxcloud.view.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.SequentialsBean;
import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;
import com.peldavan.mobile.xuetangxcloud.view.adapter.chapter.ChapterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter outline in which groups cannot be collapsed by tapping and child taps are passed to the
 * registered listener.
 */
public class CourseWareFragment extends BaseFragment {

    private ExpandableListView chapterList;
    private ChapterAdapter chapterAdapter;
    private List<CourseChapterSBean.ChaptersBean> chapters = new ArrayList<>();
    private OnChapterChildClickListener childClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_ware;
    }

    @Override
    public void initDate() {

    }

    /**
     * Before initView runs, this returns a new adapter that is not attached to the list, so
     * changes to it never show.
     */
    public ChapterAdapter getChapterAdapter() {
        if(chapterAdapter != null){
            return chapterAdapter;
        }else {
            return new ChapterAdapter(getContext());
        }
    }

    public ChapterAdapter getChapterTree() {
        return getChapterAdapter();
    }

    public void setChildClickListener(OnChapterChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    // 移除没有视频的小节，以及没有小节的章
    public void setChapters(List<CourseChapterSBean.ChaptersBean> chapters) {
         // Filters the caller's list in place. It removes sections whose type has no video, then
         // chapters left with no sections. After each removal the index steps back so the element
         // that shifted in is checked: with [A(no video), B], A is removed at j=0, j goes to -1
         // then 0, and B is checked. A section without a type and a chapter without a section
         // list count as having no video. Before initView the adapter is filled by refreshChapters.
         try {
            this.chapters = chapters;
            if (chapters!=null){
                for (int i=0;i<this.chapters.size();i++){
                    List<SequentialsBean> sequentialsList=this.chapters.get(i).getSequentials();
                    for (int j=0;sequentialsList!=null && j<sequentialsList.size();j++){
                        if (sequentialsList.get(j).getType()==null || sequentialsList.get(j).getType().getVideo()==null){
                            sequentialsList.remove(j);
                            j--;
                        }
                    }
                    if (sequentialsList==null || sequentialsList.size()==0){
                        this.chapters.remove(i);
                        i--;
                    }
                }

            }
            if (this.chapters!=null && chapterAdapter!=null){
                chapterAdapter.setChapters(this.chapters);
            }
         }catch (Exception e){

         }
    }

    /**
     * Shows the chapters with every group expanded; before initView it does nothing, and initView
     * calls it.
     */
    public void refreshChapters() {
        if (chapterAdapter != null) {
            chapterAdapter.setChapters(chapters);
            expandAllGroups();
        }
    }

    /**
     * Expands every group; chapterList must already exist from initView.
     */
    public void expandAllGroups(){
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                chapterList.expandGroup(i);
            }
        }
    }

    @Override
    public void initListener() {
        chapterList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so a group never collapses.
                return true;
            }
        });

        chapterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (childClickListener != null){
                    childClickListener.onChapterChildClick(parent, v, groupPosition, childPosition, id);
                }
                // The child click counts as handled even when no listener is set.
                return true;
            }
        });
    }

    @Override
    public void initView() {
        chapterList = (ExpandableListView) findViewById(R.id.explistview_detail);
        chapterAdapter = new ChapterAdapter(getContext());
        chapterList.setAdapter(chapterAdapter);
        refreshChapters();
    }

    /**
     * The arguments match ExpandableListView.OnChildClickListener.onChildClick, without a return
     * value.
     */
    public interface OnChapterChildClickListener{
        public void onChapterChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
    }
}
