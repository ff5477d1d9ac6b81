package com.seldetec.common.launch;

/** Another name of {@link com.seldetec.common.router.LessonRouter}. */
public class PageLauncher extends com.seldetec.common.router.LessonRouter {
}
