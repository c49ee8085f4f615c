/*
 * Ordered list of immutable name-value pairs. A value may be null, which HttpManager sends as an
 * empty string.
 */
package netutils.httpclient.core;

import java.util.ArrayList;

/**
 * 表单参数列表，按加入顺序提交。
 */
public class ParameterList extends ArrayList<ParameterList.StringParam> {

    public static class StringParam {
        public final String name;
        public final String value;

        public StringParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
