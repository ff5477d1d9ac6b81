package com.seldetec.common.navigation;

/** Another name of {@link com.seldetec.common.router.LessonRouter}. */
public class Navigator extends com.seldetec.common.router.LessonRouter {
}
