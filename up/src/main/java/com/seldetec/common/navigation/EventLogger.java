package com.seldetec.common.navigation;

/** Another name of {@link com.seldetec.common.router.LessonRouter}. */
public class EventLogger extends com.seldetec.common.router.LessonRouter {
}
