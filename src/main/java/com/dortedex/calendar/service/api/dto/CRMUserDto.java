/*
 * Carries a user's name fields as a plain bean, with Lombok generating accessors, both
 * constructors and a builder.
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
public class CRMUserDto {

	private String userName;
	private String firstName;
	private String lastName;
}
