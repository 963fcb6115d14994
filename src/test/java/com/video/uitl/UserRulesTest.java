package com.video.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The login's myActiveCourseIds and the course-ownership rule that gates playing and scanning. */
public class UserRulesTest {
	@Test
	public void activeCourseIdsParse() {
		assertEquals(Arrays.asList("3", "7"), User.parseIdList("3,7"));
		assertEquals(Collections.emptyList(), User.parseIdList(""));
		assertEquals(Collections.emptyList(), User.parseIdList("null"));
	}

	@Test
	public void ownedByParentOrOwnId() {
		User.list_courseId.clear();
		User.list_courseId.addAll(User.parseIdList("3,12"));
		assertTrue(User.getMycourses("3", "31"));
		assertTrue(User.getMycourses("0", "12"));
		assertFalse(User.getMycourses("0", "31"));
		assertFalse(User.getMycourses("4", "41"));
		User.list_courseId.clear();
	}
}
