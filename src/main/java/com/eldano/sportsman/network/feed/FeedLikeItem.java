/*
 * Plain holder for one user who liked a feed: creation time, relation, user id, name, avatar and
 * description. Each field is a string, set through its setter and read back through its getter.
 * FeedLikesRequest fills every field from one entry of its results array.
 */
package com.eldano.sportsman.network.feed;

public final class FeedLikeItem {
	private String createdAt;
	private String relation;
	private String userId;
	private String name;
	private String avatar;
	private String description;

	public FeedLikeItem() {
	}
	
	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getRelation() {
		return relation;
	}
	
	public void setRelation(String r) {
		this.relation = r;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
