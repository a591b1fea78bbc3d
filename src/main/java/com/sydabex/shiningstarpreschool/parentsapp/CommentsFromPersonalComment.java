package com.sydabex.shiningstarpreschool.parentsapp;

/**
 * One reply in a teacher comment thread: who wrote it, the text and the writer's photo.
 */
public class CommentsFromPersonalComment {

    String staffid = "";
    String PCcomment = "";
    String staffname = "";
    String staffphotoName = "";
}
