/*
 * Orders beans by their sort letters with plain string comparison, except that "#" goes after
 * every other value.
 */
package com.peldavan.mobile.xuetangxcloud.view.widget.search;

import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;

import java.util.Comparator;

/**
 * 按首字母A-Z排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<GetNewOwnerBean> {

    @Override
    public int compare(GetNewOwnerBean o1, GetNewOwnerBean o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        // When exactly one side is "#", that side sorts later. Two "#" values compare equal below.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
