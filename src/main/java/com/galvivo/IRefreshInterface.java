/*
 * Callback contract with one onRefresh method for triggering a refresh.
 */
package com.galvivo;

public interface IRefreshInterface {

    void onRefresh();

}
