package com.cyreTra.Object;

import java.util.Date;

/**
 * One message of a trip between the customer and the chauffeur. MessageFrom is the sender's id;
 * OldMessasge marks a message read before; Selected and MessagePos belong to the message list.
 */
public class MessageDetail {
    private String MessageID = "", MessageFrom = "", MessageFUName = "", MessageText = "";
    private Date MessageDate;
    private boolean OldMessasge, Selected;
    private int MessagePos;

    public String getMessageID() { return MessageID; }
    public String getMessageFrom() { return MessageFrom; }
    public String getMessageFUName() { return MessageFUName; }
    public String getMessageText() { return MessageText; }
    public Date getMessageDate() { return MessageDate; }
    public void setMessageDate(Date messageDate) { MessageDate = messageDate; }
    public boolean isOldMessasge() { return OldMessasge; }
    public boolean isSelected() { return Selected; }
    public void setSelected(boolean selected) { Selected = selected; }
    public void setMessagePos(int messagePos) { MessagePos = messagePos; }
}
