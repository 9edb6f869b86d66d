/*
 * Plain data holder for eight string fields that can be serialized and cloned. Build it empty and
 * fill it through the setters, or set all eight at once with the full constructor. Each getter
 * returns its field exactly as set, or null if it was never set.
 */
package com.fendevio.sdk.model;

import java.io.Serializable;

public class  Msg implements Serializable, Cloneable {
    String id;
    String status;
    String content;
    String logopic;
    String tuichupic;
    String tuichupicurl;
    String paysucpic;
    String paysucpicurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogopic() {
        return logopic;
    }

    public void setLogopic(String logopic) {
        this.logopic = logopic;
    }

    public String getTuichupic() {
        return tuichupic;
    }

    public void setTuichupic(String tuichupic) {
        this.tuichupic = tuichupic;
    }

    public String getTuichupicurl() {
        return tuichupicurl;
    }

    public void setTuichupicurl(String tuichupicurl) {
        this.tuichupicurl = tuichupicurl;
    }

    public String getPaysucpic() {
        return paysucpic;
    }

    public void setPaysucpic(String paysucpic) {
        this.paysucpic = paysucpic;
    }

    public String getPaysucpicurl() {
        return paysucpicurl;
    }

    public void setPaysucpicurl(String paysucpicurl) {
        this.paysucpicurl = paysucpicurl;
    }

    /**
     * Arguments follow the field order. All eight are String, so swapped arguments still compile
     * and land in the wrong fields.
     */
    public Msg(String id, String status, String content, String logopic, String tuichupic, String tuichupicurl, String paysucpic, String paysucpicurl) {
        this.id = id;
        this.status = status;
        this.content = content;
        this.logopic = logopic;
        this.tuichupic = tuichupic;
        this.tuichupicurl = tuichupicurl;
        this.paysucpic = paysucpic;
        this.paysucpicurl = paysucpicurl;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public Msg() {
    }

    /**
     * Object.clone copies each field reference, and the fields are immutable Strings, so the copy
     * and the original share no mutable state. Msg implements Cloneable, so the declared exception
     * is not thrown for this class. Callers cast the result to Msg.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
