/*
 * Carries a recharge reply as a template ID and HTML text, both set by the only constructor and
 * changeable later; extending InfoMsgBase lets it go wherever that type is expected.
 */
package com.sina.show.info;

/**
 * 代理获取充值信息
 */
public class InfoAgentRechargeMsg extends InfoMsgBase {

    private int muTemplateID;
    private String htmlContent;

    public InfoAgentRechargeMsg(int muTemplateID, String htmlContent) {
        super();
        this.muTemplateID = muTemplateID;
        this.htmlContent = htmlContent;
    }

    public int getMuTemplateID() {
        return muTemplateID;
    }

    public void setMuTemplateID(int muTemplateID) {
        this.muTemplateID = muTemplateID;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
