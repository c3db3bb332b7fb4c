package com.cynetia.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已读消息记录(message.db)
 */
@Table(name = "notifications")
public class NotificationsDatabaseBean {
    /**
     * autoGen lets the database assign the key on insert, so callers need not set it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "messageID")
    private String messageID;
    @Column(name = "createTime")
    private String createTime;
    @Column(name = "isRead")
    private boolean isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
