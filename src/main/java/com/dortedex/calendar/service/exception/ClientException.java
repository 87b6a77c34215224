/*
 * Unchecked exception that carries an HTTP status and an Errors body, which ExceptionHandlers
 * turns into a response with that status.
 */
package com.dortedex.calendar.service.exception;

import com.dortedex.calendar.service.utils.Errors;

import org.springframework.http.HttpStatus;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ClientException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private HttpStatus httpStatus;
	private Errors errors;
}
