package com.velrodex.member.service;

import com.velrodex.common.annotation.KeepName;

import java.io.Serializable;

/**
 * A user found by name search (filled by Gson from the search reply), handed to the purchase
 * screen as the friend a service is bought for.
 */
@KeepName
public class Friend implements Serializable {
  private String userName;
  private String avatar;

  public String getUserName() {
    return userName;
  }

  public String getAvatar() {
    return avatar;
  }
}
