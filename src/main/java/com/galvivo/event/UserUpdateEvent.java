package com.galvivo.event;

/**
 * 〈用户更新
 */
public class UserUpdateEvent {
}
