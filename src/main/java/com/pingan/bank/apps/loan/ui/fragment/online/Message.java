/*
 * Plain serializable holder for one chat message: routing fields name the channel, business and
 * client, the message fields carry id, type, content, status, sender and time, and the last two
 * hold a rating. Every field is a String except extraInfo, and nothing here validates values.
 */
package com.pingan.bank.apps.loan.ui.fragment.online;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 在线客服的一条消息, 以 Gson 与客服中心的 extApp_* 事件互转 (键名即字段名)。
 */
public class Message implements Serializable {

    /**
     * Fixed at 1; changing it makes earlier serialized Message objects unreadable by Java
     * serialization.
     */
    private static final long serialVersionUID = 1L;

    /** 接入渠道 */
    private String weAppNo;
    /** 业务类型 */
    private String businessType;
    /** 客户编号 */
    private String clientImNo;
    /** 客户昵称 */
    private String nickName;
    /** 首次接入为 "1" */
    private String firstConnection;
    /** 附加信息 (登录用户名、用户类型) */
    private HashMap<String, String> extraInfo;
    private String msgId;
    /** 消息类型, 如 text */
    private String msgType;
    private String msgContent;
    /** 回执状态, 已收到为 "1" */
    private String msgStatus;
    /** 发送方类型: agent 坐席, system 系统, 其余为本人 */
    private String senderType;
    private String senderName;
    /**
     * A free string; no time format is parsed or enforced here.
     */
    private String createTime;
    /** 满意度 1-5 */
    private String satisfyTag;
    /**
     * Free-text evaluation that goes with satisfyTag; it stays null unless set.
     */
    private String evaluateContent;

    public String getWeAppNo() {
        return weAppNo;
    }

    public void setWeAppNo(String weAppNo) {
        this.weAppNo = weAppNo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getClientImNo() {
        return clientImNo;
    }

    public void setClientImNo(String clientImNo) {
        this.clientImNo = clientImNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFirstConnection() {
        return firstConnection;
    }

    public void setFirstConnection(String firstConnection) {
        this.firstConnection = firstConnection;
    }

    /**
     * Returns the map itself, so changes made through it alter this message.
     */
    public HashMap<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Keeps the caller's map rather than a copy; HashMap permits null keys and values.
     */
    public void setExtraInfo(HashMap<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    /**
     * Content is stored as given; face tokens such as "[face3]" are not rendered here.
     */
    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSatisfyTag() {
        return satisfyTag;
    }

    public void setSatisfyTag(String satisfyTag) {
        this.satisfyTag = satisfyTag;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }
}
