/*
 * Parse-backed chat summary that keeps the last message, its date and a partner list containing
 * the current user. The static query lists the current user's chats, newest first, with the
 * related objects included. The partner getters pick the other user out of that list, and equality
 * compares object ids.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@ParseClassName("ChatAbstract")
public class ChatAbstract extends ParseObject {

	public static final String KEY_LAST_MESSAGE = "lastMessage";
	public static final String KEY_PARTNER = "partner";
	private static final String KEY_LAST_MESSAGE_DATE = "lastMessageDate";

	public static ParseQuery<ChatAbstract> createChatAbstractQuery() {
		final ParseQuery<ChatAbstract> query = ParseQuery.getQuery(ChatAbstract.class);
		// Sorts by last message date, and chats that share a date fall back to updatedAt, newest
		// first.
		query.orderByDescending(KEY_LAST_MESSAGE_DATE);
		query.addDescendingOrder("updatedAt");

		// Includes these pointers so getLastChatMessage and getPartner return fetched objects
		// without extra requests.
		query.include(KEY_LAST_MESSAGE);
		query.include(KEY_PARTNER);

		// Keeps only chats whose partner list contains the current user.
		query.whereContainsAll(KEY_PARTNER, Collections.singletonList(SelfieUser.getCurrentSelfieUser()));

		return query;
	}

	public ChatMessage getLastChatMessage() {
		return (ChatMessage) getParseObject(KEY_LAST_MESSAGE);
	}

	public Date getLastMessageDate() {
		return getDate(KEY_LAST_MESSAGE_DATE);
	}

	/**
	 * Returns the first SelfieUser entry whose id differs from the current user, skipping non-user
	 * entries. It returns null if the list is missing or holds no other user.
	 */
	public SelfieUser getPartner() {

		final List<Object> partners = getList(KEY_PARTNER);
		final SelfieUser me = SelfieUser.getCurrentSelfieUser();

		if (partners == null) {
			return null;
		}

		for (Object partner : partners) {

			if (!(partner instanceof SelfieUser)) {
				continue;
			}

			final SelfieUser partnerUser = (SelfieUser) partner;

			if (!partnerUser.hasSameId(me)) {
				return partnerUser;
			}
		}

		return null;
	}

	public List<SelfieUser> getPartners() {

		final List<SelfieUser> partners = getList(KEY_PARTNER);

		// Lists with fewer than two entries return null rather than a short list.
		if (partners == null || partners.size() < 2) {
			return null;
		}
		return partners;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof ParseObject) {
			ParseObject ob = (ParseObject) obj;
			// Equal to any ParseObject with the same object id, even one of another class, and
			// this throws if this object has no id yet.
			return getObjectId().equals(ob.getObjectId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Based on the object id, like equals, so an unsaved object throws here.
		return getObjectId().hashCode();
	}
}
