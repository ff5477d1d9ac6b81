package com.seldetec.common.route;

/** Another name of {@link com.seldetec.common.router.LessonRouter}. */
public class LessonRouter extends com.seldetec.common.router.LessonRouter {
}
