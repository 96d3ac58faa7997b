/*
 * Plain holder for one feed item: id, photo and creation time as text.
 */
package com.eldano.sportsman.network.discovery;

public class Feed {
    public String id;
    public String photo;
    public String createdAt;

    public Feed() {
    }
}
