/*
 * Login check other modules can call without depending on the user module; UserProvider implements
 * it.
 */
package com.galvivo.plugin.provider;

/**
 * The signed-in user as other modules see it.
 */
public interface IUserProvider {
    boolean isLogin();
}
