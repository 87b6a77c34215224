/*
 * Response body that lists error entries, each with a title and a detail, and addError appends
 * entries to it one at a time.
 */
package com.dortedex.calendar.service.utils;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class Errors {

	/**
	 * Objects made with the builder get an empty ArrayList, so addError can append without setting
	 * errors first.
	 */
	@Builder.Default
	private List<Error> errors = new ArrayList<>();

	public void addError(Error error) {
		errors.add(error);
	}

	@Getter
	@Setter
	@AllArgsConstructor
	@NoArgsConstructor
	@Builder
	public static class Error {

		private String title;
		private String detail;
	}
}
