/*
 * Message holding a three-part recharge prompt, a head, a body and a click text, each starting
 * from a fixed default and replaceable through its setter.
 */
package com.sina.show.info;

public class InfoMsgRecharge extends InfoMsgBase{
        
    public InfoMsgRecharge(){    
    }
    /**
     * new String makes a distinct copy of each literal, so the three defaults are not the interned
     * constants; getHead and setHead work on this headMsg field.
     */
    private String headMsg = new String("【官方提示】");
    private String bodyMsg = new String(" 欢迎进入房间，给主播送礼可以获得更多好感哦!点这里");
    private String clickMsg = new String("充值");
    
    public String getHead() {
        return headMsg;
    }
    public void setHead(String msg) {
        this.headMsg = msg;
    }
    public String getBodyMsg() {
        return bodyMsg;
    }
    public void setBodyMsg(String bodyMsg) {
        this.bodyMsg = bodyMsg;
    }
    public String getClickMsg() {
        return clickMsg;
    }
    public void setClickMsg(String clickMsg) {
        this.clickMsg = clickMsg;
    }
}
