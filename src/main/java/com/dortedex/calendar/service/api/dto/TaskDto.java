/*
 * Pairs a task's id and source with the request fields that describe it, nesting the request
 * object rather than copying its fields.
 */
package com.dortedex.calendar.service.api.dto;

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
public class TaskDto {

	private Long id;
	private String source;
	private CreateTaskRequestDto createTaskRequestDto;
}
