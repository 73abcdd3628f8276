/*
 * Holds one folder's bucket id, name and count, plus two more strings that are only set. Only the
 * id, name and count have getters; GalleryAlbumAdapter reads the name and count for its row label.
 */
package com.dorvalor.mp3convert.model;

/**
 * One video folder (MediaStore bucket) and the number of videos in it.
 */
public class GalleryPhotoAlbum {
	private long bucketId;
	private String bucketName;
	private String dateTaken;
	private String data;
	private int totalCount;

	public long getBucketId() {
		return bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
