package com.ur.polyscope.installation.urcap.contributor;

/**
 * Who contributed an item to the installation: the owning contribution's id and display name, and
 * the item's id within it.
 */
public class ContributorInfo {

  private final String ownerId;
  private final String ownerDisplayName;
  private final String id;

  public ContributorInfo(String ownerId, String ownerDisplayName, String id) {
    this.ownerId = ownerId;
    this.ownerDisplayName = ownerDisplayName;
    this.id = id;
  }

  public String getOwnerId() {
    return ownerId;
  }

  public String getOwnerDisplayName() {
    return ownerDisplayName;
  }

  public String getId() {
    return id;
  }
}
