package com.velvero.fb;

/**
* Interface update the attend button if user attend the event.
*/
public interface AttendEventUpdate {
    /** update the attend button from the event list */
    void isGoing(boolean status);
}
