package com.galvivo;

import com.galvivo.user.event.UserEvent;

/**
 * Contract for tab pages: back-key handling and delivery of user events.
 */
public interface ITabFragment {

    /**
     * @return true means don't traversals others
     */
    boolean onBackPressed();

    void onUserEvent(UserEvent event);

}
