/*
 * Maps the stored Parse Event class, a record of one user action, and builds the queries that load
 * these records for feeds and activity lists. Every query starts from createEventQuery, which
 * includes the actor, image and affected user and sorts newest first. The public builders then add
 * filters for who acted and which types count. The type field holds an Event.Type ordinal, and
 * that enum also carries message resources and display-list positions for each type.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQuery.CachePolicy;
import com.quarovel.selfie.R;

import java.util.Arrays;
import java.util.List;

@ParseClassName("Event")
public class Event extends ParseObject {

	/**
	 * Column names on the stored object; type holds an ordinal, not a name.
	 */
	private static final String KEY_TYPE = "type";
	private static final String KEY_ACTOR = "actor";
	public static final String KEY_IMAGE = "image";
	private static final String KEY_AFFECTS = "affects";
	private static final String KEY_COMMENT = "comment";
	private static final String KEY_AMOUNT = "amount";
    
    /**
     * Upload feed: the event actor must equal the subscriberOf value of one of the current user's
     * Subscription rows, of which only the 1000 newest are matched. Events without an image are
     * dropped, and the image's uploader is fetched with the image.
     */
    public static ParseQuery<Event> createHomeFeedQuery(CachePolicy cachePolicy) {
        ParseQuery<Event> query = createEventQuery(cachePolicy);

        query.whereExists(KEY_IMAGE);

        ParseQuery<Subscription> subscriptionQuery = new ParseQuery<Subscription>(Subscription.class);
        subscriptionQuery.whereEqualTo("subscriber", SelfieUser.getCurrentSelfieUser());

        subscriptionQuery.setLimit(1000);
        subscriptionQuery.addDescendingOrder("createdAt");

        query.whereMatchesKeyInQuery(KEY_ACTOR, "subscriberOf", subscriptionQuery);
        query.whereContainedIn(KEY_TYPE, Arrays.asList(Event.Type.UPLOAD.ordinal()));
        query.include(KEY_ACTOR);
        query.include(KEY_AFFECTS);
        query.include(KEY_IMAGE);
        query.include(KEY_IMAGE + "." + "uploader");
        query.addDescendingOrder("createdAt");
        return query;
    }

	/**
	 * Events the current user performed, narrowed by addTypeClause, with the image uploader
	 * fetched as well.
	 */
	public static ParseQuery<Event> createSelfActionsQuery(CachePolicy cachePolicy, Event.Type eventType) {
		ParseQuery<Event> query = createEventQuery(cachePolicy);

		query.whereEqualTo(KEY_ACTOR, SelfieUser.getCurrentSelfieUser());
		query.include(KEY_IMAGE + "." + "uploader");

		addTypeClause(eventType, query);
		return query;
	}

	/**
	 * Events aimed at the current user but performed by someone else, so acting on one's own
	 * content is left out.
	 */
	public static ParseQuery<Event> createAffectsSelfActionsQuery(CachePolicy cachePolicy, Event.Type eventType) {
		ParseQuery<Event> query = createEventQuery(cachePolicy);

		query.whereEqualTo(KEY_AFFECTS, SelfieUser.getCurrentSelfieUser());
		query.whereNotEqualTo(KEY_ACTOR, SelfieUser.getCurrentSelfieUser());

		addTypeClause(eventType, query);
		return query;
	}

	/**
	 * Turns a requested type into a list of stored ordinals. GIFTMADE and ADMIN_ADDED_STARS are
	 * grouped, so asking for either matches ordinals 7 and 10. ALL expands to every real type
	 * except PROFILEVISIT. Any other type matches only itself: LIKE gives [1].
	 */
	private static void addTypeClause(Type eventType, ParseQuery query) {
		List<Integer> typeRange;
		switch (eventType) {
			case GIFTMADE:
			case ADMIN_ADDED_STARS:
				typeRange = Arrays.asList(Event.Type.GIFTMADE.ordinal(), Event.Type.ADMIN_ADDED_STARS.ordinal());
				break;
			case ALL:
				typeRange = Arrays.asList(Event.Type.UPLOAD.ordinal(), Event.Type.LIKE.ordinal(),
						Event.Type.COMMENT.ordinal(),
						Event.Type.ABONNEMENT.ordinal(), Event.Type.REQUESTCREATED.ordinal(),
						Event.Type.IMAGEBOUGHT.ordinal(),
						Event.Type.GIFTMADE.ordinal(), Event.Type.REQUESTACCEPTED.ordinal(),
						Event.Type.MENTIONEDINCOMMENT.ordinal(),
						Event.Type.ADMIN_ADDED_STARS.ordinal(), Event.Type.ADMIN_REMOVED_STARS.ordinal(),
						Event.Type.CALL.ordinal());
				break;
			default:
				typeRange = Arrays.asList(eventType.ordinal());
		}
		query.whereContainedIn(KEY_TYPE, typeRange);

		query.include(KEY_ACTOR);
		query.include(KEY_IMAGE);
		query.include(KEY_AFFECTS);
	}

	/**
	 * A null cachePolicy keeps the query's default cache policy.
	 */
	public static ParseQuery<Event> createEventQuery(CachePolicy cachePolicy) {
		ParseQuery<Event> query = createEventQuery();
		if (cachePolicy != null) {
			query.setCachePolicy(cachePolicy);
		}
		return query;
	}

	/**
	 * Base query for every builder here; the three includes let callers read related objects from
	 * the result directly.
	 */
	public static ParseQuery<Event> createEventQuery() {
		ParseQuery<Event> query = new ParseQuery<Event>(Event.class);

		query.include(KEY_ACTOR);
		query.include(KEY_IMAGE);
		query.include(KEY_AFFECTS);

		query.orderByDescending("createdAt");
		return query;
	}

	/**
	 * Stored events refer to these constants by ordinal, so inserting or reordering constants
	 * changes what existing data decodes to. The last two numbers are what getTypePos returns for
	 * MODE_SELF and MODE_OTHER; several types share -1.
	 */
	public enum Type {

		UPLOAD(R.string.event_self_uploaded_photo, 0, 1, -1),
		LIKE(R.string.event_self_liked_photo, R.string.event_other_liked_photo, 2, 1),
		COMMENT(R.string.event_self_comment_photo, R.string.event_other_comment_photo, 3, 2),
		ABONNEMENT(R.string.event_self_fan_of, R.string.event_other_fan_yours, -1, -1),
		PROFILEVISIT(0, 0, -1, -1),
		REQUESTCREATED(R.string.event_self_created_private, R.string.event_other_created_private, -1, -1),
		IMAGEBOUGHT(R.string.event_self_image_bought, R.string.event_other_image_bought, 4, 3),
		GIFTMADE(R.string.event_self_gift, R.string.event_self_gift_amount, R.string.event_other_gift,
				R.string.event_other_gift_amount, 5, 4),
		REQUESTACCEPTED(R.string.event_self_accepted_private, R.string.event_other_accepted_private, 6, 5),
		MENTIONEDINCOMMENT(R.string.event_self_mentioned_in_comment, R.string.event_other_mentioned_in_comment, -1, -1),
		ADMIN_ADDED_STARS(0, 0, R.string.event_admin_gift, R.string.event_admin_gift_amount, -1, 4),
		ADMIN_REMOVED_STARS(0, 0, R.string.event_admin_removed, R.string.event_admin_removed_amount, -1, -1),
		CALL(R.string.event_call_placed, R.string.event_call_placed_amount, R.string.event_call_received,
				R.string.event_call_received_amount, 7, 6),
		ALL(0, 0, 0, 0), // dummy type
		;

		public static final int MODE_SELF = 0;
		public static final int MODE_OTHER = 1;

		public final int ownMsgRes;
		public final int ownMsgResAmount;
		public final int foreignMsgRes;
		public final int foreignMsgResAmount;
		public final int ownTypePos;
		public final int foreignTypePos;

		/**
		 * Short form for types without amount messages: both amount resources are set to 0.
		 */
		private Type(int ownMsgRes, int foreignMsgRes, int ownTypePos, int foreignTypePos) {
			this.ownMsgRes = ownMsgRes;
			ownMsgResAmount = 0;
			this.foreignMsgRes = foreignMsgRes;
			foreignMsgResAmount = 0;

			this.ownTypePos = ownTypePos;
			this.foreignTypePos = foreignTypePos;
		}

		private Type(int ownMsgRes, int ownMsgResAmount, int foreignMsgRes, int foreignMsgResAmount, int ownTypePos, int foreignTypePos) {
			this.ownMsgRes = ownMsgRes;
			this.ownMsgResAmount = ownMsgResAmount;
			this.foreignMsgRes = foreignMsgRes;
			this.foreignMsgResAmount = foreignMsgResAmount;

			this.ownTypePos = ownTypePos;
			this.foreignTypePos = foreignTypePos;
		}

		/**
		 * Any mode other than MODE_SELF is treated as MODE_OTHER.
		 */
		public int getTypePos(int mode) {
			if (mode == MODE_SELF) {
				return ownTypePos;
			} else {
				return foreignTypePos;
			}
		}

		/**
		 * @param displayPosition position of event type in the display list
		 * @param mode {@link #MODE_SELF} or {@link #MODE_OTHER}
		 * @return event type of given display position
		 * @throws IllegalArgumentException if position is unknown
		 */
		public static Type byDisplayPos(int displayPosition, int mode) {

			// The first match in declaration order wins, so a shared position goes to the earlier
			// constant: other-mode position 4 belongs to GIFTMADE and ADMIN_ADDED_STARS and yields
			// GIFTMADE.
			for (Type type : Type.values()) {
                if (displayPosition == type.getTypePos(mode)) {
                    return type;
                }
            }

			throw new IllegalArgumentException("no such display position - fix the code");


		}

	}

	/**
	 * Decodes the stored ordinal; values above the last ordinal, 13, are rejected, while 13 itself
	 * decodes to ALL.
	 */
	public Type getType() {
		int typePos = getInt(KEY_TYPE);
		if (typePos > Type.values().length - 1) {
			throw new IllegalArgumentException("unknown event group type");
		}
		return Type.values()[typePos];
	}

	public SelfieUser getActor() {
		return (SelfieUser) getParseUser(KEY_ACTOR);
	}

	public ImageUpload getImage() {
		return (ImageUpload) getParseObject(KEY_IMAGE);
	}

	public SelfieUser getAffects() {
		return (SelfieUser) getParseUser(KEY_AFFECTS);
	}

	public Comment getComment() {
		return (Comment) getParseObject(KEY_COMMENT);
	}

	public int getAmount() {
		return getInt(KEY_AMOUNT);
	}

	public void setImage(ImageUpload image) {
		put(KEY_IMAGE, image);
    }

}
