/*
 * Immutable value behind AccountInfo. The constructor stores seven fields, the accessors return
 * them, and equals, hashCode and toString all cover every field. parseObjectId is the only field
 * allowed to be null, and AccountInfo.empty() relies on that by passing null; equals and hashCode
 * both handle that case. equals accepts any AccountInfo and compares it through its accessors
 * rather than its fields.
 */
package com.quarovel.selfie.backendservice;

abstract class $AutoValue_AccountInfo extends AccountInfo {

	private final int accountInbox;
	private final int accountOutbox;
	private final String parseObjectId;
	private final long createdAt;
	private final long updatedAt;
	private final long deletedAt;
	private final long membershipUntil;

	$AutoValue_AccountInfo(
			int accountInbox,
			int accountOutbox,
			String parseObjectId,
			long createdAt,
			long updatedAt,
			long deletedAt,
			long membershipUntil) {
		this.accountInbox = accountInbox;
		this.accountOutbox = accountOutbox;
		this.parseObjectId = parseObjectId;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.deletedAt = deletedAt;
		this.membershipUntil = membershipUntil;
	}

	@Override
	public int accountInbox() {
		return accountInbox;
	}

	@Override
	public int accountOutbox() {
		return accountOutbox;
	}

	@Override
	public String parseObjectId() {
		return parseObjectId;
	}

	@Override
	public long createdAt() {
		return createdAt;
	}

	@Override
	public long updatedAt() {
		return updatedAt;
	}

	@Override
	public long deletedAt() {
		return deletedAt;
	}

	@Override
	public long membershipUntil() {
		return membershipUntil;
	}

	@Override
	public String toString() {
		return "AccountInfo{"
				+ "accountInbox=" + accountInbox + ", "
				+ "accountOutbox=" + accountOutbox + ", "
				+ "parseObjectId=" + parseObjectId + ", "
				+ "createdAt=" + createdAt + ", "
				+ "updatedAt=" + updatedAt + ", "
				+ "deletedAt=" + deletedAt + ", "
				+ "membershipUntil=" + membershipUntil
				+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Matching on the abstract type means an instance of another AccountInfo subclass compares
		// equal when all its values match.
		if (o instanceof AccountInfo) {
			AccountInfo that = (AccountInfo) o;
			// Two null ids count as equal, but a null id against a non-null id does not.
			return this.accountInbox == that.accountInbox()
					&& this.accountOutbox == that.accountOutbox()
					&& (this.parseObjectId == null ? that.parseObjectId() == null : this.parseObjectId.equals(that.parseObjectId()))
					&& this.createdAt == that.createdAt()
					&& this.updatedAt == that.updatedAt()
					&& this.deletedAt == that.deletedAt()
					&& this.membershipUntil == that.membershipUntil();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each field is mixed in by multiplying the running hash by 1000003 and then XOR-ing in
		// the field's hash, so the order of fields affects the result.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= accountInbox;
		h$ *= 1000003;
		h$ ^= accountOutbox;
		h$ *= 1000003;
		h$ ^= (parseObjectId == null) ? 0 : parseObjectId.hashCode();
		h$ *= 1000003;
		// Folds a long into an int by XOR-ing its high and low halves, as Long.hashCode does. For
		// example, 0x100000001 gives 0x100000000, which casts to 0.
		h$ ^= (int) ((createdAt >>> 32) ^ createdAt);
		h$ *= 1000003;
		h$ ^= (int) ((updatedAt >>> 32) ^ updatedAt);
		h$ *= 1000003;
		h$ ^= (int) ((deletedAt >>> 32) ^ deletedAt);
		h$ *= 1000003;
		h$ ^= (int) ((membershipUntil >>> 32) ^ membershipUntil);
		return h$;
	}
}
