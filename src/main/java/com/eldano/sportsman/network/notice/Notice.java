/*
 * Data holder for a notice's text, title, subtitle, link, priority and state.
 */
package com.eldano.sportsman.network.notice;

public class Notice {
    public String note;
    public String title;
    public int priority;
    public int state;

    public String subtitle;
    public String link;

}
