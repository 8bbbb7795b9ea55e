/*
 * Parse-backed chat message whose partner list holds the sender at index 0 and the receiver at
 * index 1, as written by setReceiver. Static builders create queries for the conversation between
 * the current user and one partner. Deletion is recorded both on the object and in a static map
 * keyed by object id, so isDeleted reports it before any save.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@ParseClassName("ChatMessage")
public class ChatMessage extends ParseObject {

	public static final String TAG = "ChatMessage";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_ATTACHMENT = "attachment";
	public static final String KEY_PARTNER = "partner";
    private static final String KEY_DELETED = "deleted";
	/**
	 * Static and shared by every instance, this map lets a fresh copy of a deleted message still
	 * read as deleted. Entries are never removed here.
	 */
	public static Map<String, Boolean> sLocallyDeleted = new HashMap<>();

	public static final String KEY_CREATED_AT = "createdAt";

	public ChatMessage() {
		super();
	}

	/**
	 * Builds an unsaved message, with the current user as sender and the given id as receiver.
	 */
	public ChatMessage(String receiverId, String message) {
		setReceiver(receiverId);
		setMessage(message);
	}

	public static ParseQuery<ChatMessage> createChatImagesQuery(SelfieUser selfieUser) {
		final ParseQuery<ChatMessage> query = createMessagesQuery(selfieUser);
		// Narrows the conversation query to messages that have an attachment.
		query.whereExists(KEY_ATTACHMENT);
		// Overrides the cache policy set in createMessagesQuery, so this query tries the network
		// before the cache.
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

		return query;
	}

	/**
	 * Constructs a Query which delivers a ChatMessage list
	 */
	public static ParseQuery<ChatMessage> createMessagesQuery(SelfieUser selfieUser) {

		// only get the messages which are newer than the deletion date of the abstract
		final Date abstractCreationDate = SelfieUser.getCurrentSelfieUser().getAbstractDeletedAt(selfieUser);

		// Only messages created after the current user's deletion date for this partner are
		// returned.
		Timber.v("createMessagesQuery() : for partner=%s restrict messages newer than %s", selfieUser.getObjectId(), abstractCreationDate);

		final ParseQuery<ChatMessage> query = ParseQuery.getQuery(ChatMessage.class);
		// Matches messages whose partner list contains both users, in either order.
		query.whereContainsAll(KEY_PARTNER, Arrays.asList(SelfieUser.getCurrentSelfieUser(), selfieUser));
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);

		// set max cache age to 2 minutes
		query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(2));

		// include attachment
		query.include(ChatMessage.KEY_ATTACHMENT);
		// Dotted paths fetch the nested ImageUpload and its uploader along with each attachment.
		query.include(ChatMessage.KEY_ATTACHMENT + ".imageUpload");
		query.include(ChatMessage.KEY_ATTACHMENT + ".imageUpload.uploader");
		query.whereGreaterThan(KEY_CREATED_AT, abstractCreationDate);
		query.orderByDescending(KEY_CREATED_AT);

		return query;
	}

	/**
	 * @return message.
	 */
	public String getMessage() {
		return getString(KEY_MESSAGE);
	}

	public void setMessage(String message) {
		put(KEY_MESSAGE, message);
	}

	/**
	 * @return sender of the message.
	 */
	public SelfieUser getSender() {

		// Index 0 is the sender because setReceiver adds the current user first.
		List<SelfieUser> partners = getList(KEY_PARTNER);

		if (partners == null || partners.isEmpty()) {
			return null;
		}

		return partners.get(0);
	}

	/**
	 * @return receiver of the message.
	 */
	public SelfieUser getReceiver() {
		List<SelfieUser> partners = getList(KEY_PARTNER);
		// Index 1 is the receiver, so a list with fewer than two entries returns null.
		if (partners == null || partners.size() < 2) {
			return null;
		}
		return partners.get(1);
	}

	/**
	 * Set the receiver of the message by id.
	 *
	 * @param id object id of the receiver
	 */
	public void setReceiver(String id) {
		setReceiver(SelfieUser.createWithoutData(id));
	}

	public void setReceiver(SelfieUser partner) {
		// The old list is removed first so the sender stays at index 0 and the receiver at index
		// 1.
		if (containsKey(KEY_PARTNER)) {
			remove(KEY_PARTNER);
		}

		add(KEY_PARTNER, SelfieUser.getCurrentSelfieUser());
		add(KEY_PARTNER, partner);
	}

	public SelfieUser getPartner() {

		final List<SelfieUser> partners = getList(KEY_PARTNER);
		final SelfieUser me = SelfieUser.getCurrentSelfieUser();

		if (partners == null) {
			return null;
		}

		for (Object partner : partners) {

			if (!(partner instanceof SelfieUser)) {
				continue;
			}

			final SelfieUser partnerUser = (SelfieUser) partner;

			// Returns the first entry whose id differs from the current user's, whether that entry
			// is the sender or the receiver.
			if (!partnerUser.hasSameId(me)) {
				return partnerUser;
			}
		}

		return null;
	}

	public void setAttachment(Attachment attachment) {
		put(KEY_ATTACHMENT, attachment);
	}

	/**
	 * @return attachment of the message.
	 */
	public Attachment getAttachment() {
		return (Attachment) getParseObject(KEY_ATTACHMENT);
	}

	public boolean meIsSender() {
		// The current user's id is compared with the first partner entry.
		return SelfieUser.getCurrentSelfieUser().hasSameId(getSender());
	}

    public void setDeleted() {
	    // Only saved messages have an id, so an unsaved message is marked on the object alone.
	    if (getObjectId() != null) {
	        sLocallyDeleted.put(getObjectId(), true);
	    }
        put(KEY_DELETED, true);
    }

    public Boolean isDeleted() {
	    if (sLocallyDeleted.containsKey(getObjectId())) {
	        return true;
	    }
	    // Presence of the key counts as deleted, whatever value it holds.
	    return containsKey(KEY_DELETED);
    }

    public void removeAttachment() {
        remove(KEY_ATTACHMENT);
    }
}
