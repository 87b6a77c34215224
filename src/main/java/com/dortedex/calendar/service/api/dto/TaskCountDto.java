/*
 * Lombok-generated data holder pairing two integer-to-integer maps, built through the builder or
 * either constructor.
 */
package com.dortedex.calendar.service.api.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class TaskCountDto {

	Map<Integer, Integer> tasks;
	Map<Integer, Integer> activities;
}
