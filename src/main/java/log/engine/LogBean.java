/*
 * Plain data holder for one log record: public mutable fields with no logic. Fields left unset
 * keep Java defaults of null or 0.
 */
package log.engine;

/**
 * 一条使用日志，上传时按字段名转成 JSON。
 */
public class LogBean {

    /**
     * page / click / item / request_error / request_success
     */
    public String type;
    public String pid;
    public String bid;
    public String eid;
    public String dataId;
    public String extra;
    /**
     * 产生日志的页面
     */
    public String page;
    public float x;
    public float y;
    public String url;
    public int httpCode;
    public String reason;
    /**
     * 记录时间（毫秒）
     */
    public long time;
}
