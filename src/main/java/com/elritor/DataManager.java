/*
 * Wraps the injected database session and DAOs behind query, insert, update and delete methods for
 * messages, conversations, inboxes and inbox countries. Lookups by a natural key (contact id,
 * message id, inbox number) go through query builders ending in unique(), while plain loads and
 * deletes use the primary key. addMessage is the one method that writes two tables. It creates or
 * refreshes the conversation summary, then inserts the message linked to it.
 */
package com.elritor;

import com.elritor.dao.Conversation;
import com.elritor.dao.ConversationDao;
import com.elritor.dao.DaoSession;
import com.elritor.dao.Inbox;
import com.elritor.dao.InboxCountry;
import com.elritor.dao.InboxCountryDao;
import com.elritor.dao.InboxDao;
import com.elritor.dao.Message;
import com.elritor.dao.MessageDao;

import java.util.List;

import javax.inject.Inject;

public class DataManager
{
    @Inject
    DaoSession daoSession;

    @Inject
    ConversationDao conversationDao;

    @Inject
    MessageDao messageDao;

    @Inject
    InboxDao inboxDao;

    @Inject
    InboxCountryDao inboxCountryDao;

    public List<Message> getMessages(long conversationId)
    {
        return messageDao.queryBuilder()
                .where(MessageDao.Properties.ConversationId.eq(conversationId)).list();
    }

    public List<Conversation> getAllConversations()
    {
        return conversationDao.loadAll();
    }

    public List<Inbox> getAllInboxes()
    {
        return inboxDao.loadAll();
    }

    public Inbox findInbox(String number)
    {
        // unique() yields null when no inbox has this number.
        return inboxDao.queryBuilder()
                .where(InboxDao.Properties.Number.eq(number)).unique();
    }

    public List<InboxCountry> getAllInboxCountries()
    {
        return inboxCountryDao.loadAll();
    }

    public Message findMessage(String msgId)
    {
        return messageDao.queryBuilder()
                .where(MessageDao.Properties.MessageId.eq(msgId)).unique();
    }

    public Conversation findConversation(String contactId)
    {
        return conversationDao.queryBuilder()
                .where(ConversationDao.Properties.ContactId.eq(contactId)).unique();
    }

    public Conversation findConversation(Long id)
    {
        return conversationDao.load(id);
    }

    public void updateConversation(Conversation conversation)
    {
        // The session picks the DAO from the entity's class and matches the row by the entity's
        // primary key.
        daoSession.update(conversation);
    }

    public void updateMessage(Message msg)
    {
        daoSession.update(msg);
    }

    public void updateInboxCountry(InboxCountry country)
    {
        daoSession.update(country);
    }

    public void updateInbox(Inbox inbox)
    {
        daoSession.update(inbox);
    }

    public boolean hasInboxes()
    {
        long count = inboxDao.queryBuilder().count();
        return (count > 0);
    }

    public boolean hasConversations()
    {
        long count = conversationDao.queryBuilder().count();
        return (count > 0);
    }

    /**
     * Looks up the stored conversation by conv's contact id; if none exists, conv itself becomes
     * the new row. Either way its last text, send date and status are replaced with msg's. For a
     * message not sent by the user (getIsMe false) the unread count goes up by one, starting at 1
     * when it is null; for example, a stored count of 2 becomes 3.
     */
    public void addMessage(Conversation conv, Message msg)
    {
        boolean isNew = false;

        Conversation conversation = findConversation(conv.getContactId());

        // A stored conversation wins over conv, so for an existing contact the other fields set on
        // conv are not saved.
        if (conversation == null)
        {
            conversation = conv;
            isNew = true;
        }

        conversation.setLastText(msg.getText());
        conversation.setLastSendDate(msg.getSendDate());
        conversation.setLastStatus(msg.getStatus());

        //increase new message count
        if (!msg.getIsMe())
        {
            Integer count = conversation.getNewMsgCount();

            if (count == null)
            {
                conversation.setNewMsgCount(1);
            }
            else
            {
                conversation.setNewMsgCount(count+1);
            }
        }


        if (isNew)
        {
            daoSession.insert(conversation);
        }
        else
        {
            daoSession.update(conversation);
        }

        // Read after the insert or update, so a newly inserted conversation already has its
        // generated id to link the message to.
        msg.setConversationId(conversation.getId());
        daoSession.insert(msg);
    }

    public void deleteMessages(List<Long> ids)
    {
        // Deletes every given key in one transaction.
        messageDao.deleteByKeyInTx(ids);
    }

    public void deleteConversation(Long id)
    {
        // Only the conversation row is removed; its messages are not touched by this call.
        conversationDao.deleteByKey(id);
    }

    public void addInboxCountry(InboxCountry country)
    {
        daoSession.insert(country);
    }

    public void deleteInboxCountry(Long id)
    {
        inboxCountryDao.deleteByKey(id);
    }

    public void addInbox(Inbox inbox)
    {
        daoSession.insert(inbox);
    }

    public void deleteInbox(Long id)
    {
        inboxDao.deleteByKey(id);
    }

    /**
     * True when the conversation holds any message with an id greater than msgId. For example,
     * with ids 5, 7 and 9, msgId 7 gives true and msgId 9 gives false.
     */
    public boolean isLastMessage(long msgId, long conversationId)
    {
        List<Message> msgs = messageDao.queryBuilder()
                .where(MessageDao.Properties.ConversationId.eq(conversationId),
                        MessageDao.Properties.Id.gt(msgId)).list();

        return (msgs != null && msgs.size() > 0);
    }

    public int getMessageCount(long conversationId)
    {
        return (int) messageDao.queryBuilder()
                .where(MessageDao.Properties.ConversationId.eq(conversationId)).count();
    }

    public List<Message> getMessages(long conversationId, int fromPos, int num)
    {
        // Skips fromPos matching rows and returns at most num; with fromPos 20 and num 10 it
        // returns rows 21 to 30 of the query result.
        return messageDao.queryBuilder()
                .where(MessageDao.Properties.ConversationId.eq(conversationId))
                .limit(num)
                .offset(fromPos)
                .list();
    }
}
