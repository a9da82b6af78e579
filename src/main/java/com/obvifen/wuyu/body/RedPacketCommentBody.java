/*
 * Declares an empty type with no members, so its instances hold no state.
 */
package com.obvifen.wuyu.body;

public class RedPacketCommentBody {
}
