// Stand-in for the like-button library's listener (no registry serves it): the two callbacks as
// the app calls them, a() when liked and b() when unliked.
package com.like;

public interface OnLikeListener {
    void a(LikeButton likeButton);

    void b(LikeButton likeButton);
}
