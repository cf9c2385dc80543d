// Stand-in for the like-button library's listener (no registry serves it): the two callbacks as
// the app calls them, liked() and unLiked().
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
