/*
 * Play report values kept under short keys and joined into a query string by toString; the class
 * does not extend BaseReq, so no accessToken pair is added.
 */
package com.cn21.vgo.bean.req;

/**
 * 播放上报参数. The short keys are the parameter names of the play report.
 */
public class ReportReq {
    private String v; //视频id
    private int s;
    private int c;
    private int d;
    private int p;
    private String u; //用户accessToken
    private int ut;

    public ReportReq() {
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setS(int s) {
        this.s = s;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setD(int d) {
        this.d = d;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setUt(int ut) {
        this.ut = ut;
    }

    @Override
    public String toString() {
        // Keys come out in the fixed order v, s, c, d, p, u, ut with nothing encoded or left out.
        // Null strings print as null and unset ints as 0, e.g. only v set gives
        // v=x&s=0&c=0&d=0&p=0&u=null&ut=0.
        StringBuilder strBuilder = new StringBuilder(128);
        strBuilder.append("v=").append(v);
        strBuilder.append("&s=").append(s);
        strBuilder.append("&c=").append(c);
        strBuilder.append("&d=").append(d);
        strBuilder.append("&p=").append(p);
        strBuilder.append("&u=").append(u);
        strBuilder.append("&ut=").append(ut);
        return strBuilder.toString();
    }
}
