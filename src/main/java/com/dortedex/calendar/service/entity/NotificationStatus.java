/*
 * Mutable Lombok bean holding a name, a timestamp, a read count and a status string, created
 * through the builder or either constructor.
 */
package com.dortedex.calendar.service.entity;

import java.sql.Timestamp;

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
public class NotificationStatus {

	private String name;
	private Timestamp date;
	private int readCount;
	private String status;

}
