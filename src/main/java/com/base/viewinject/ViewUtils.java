package com.base.viewinject;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @ViewInject fields of an object with the views found under a root view.
 */
public class ViewUtils {

	public static void inject(Object target, View root) {
		for (Field field : target.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(target, root.findViewById(inject.value()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
