/*
 * Stand-in for the Facebook SDK's com.facebook.share.Sharer: holds Result, what a successful share
 * hands its FacebookCallback: the id of the shared post, as the share screen handed it back
 * (ShareDialog.EXTRA_POST_ID; may be null).
 */
package com.facebook.share;

public interface Sharer {

    final class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
