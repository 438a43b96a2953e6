/*
 * Stand-in for com.umeng.socialize.bean.SocializeEntity (Umeng social SDK): the entity handed to
 * SocializeClientListener.onComplete; it carries nothing here.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
