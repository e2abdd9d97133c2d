/*
 * Three comment kinds, each serialized by writeValue under its name.
 */
package flipboard.objs;

public enum CommentaryResult$CommentType {
    SOCIAL_CARD_COMMENT,
    MAGAZINE_CONVERSATION_THREAD,
    MAGAZINE_CONVERSATION_THREAD_COMMENT
}
