/*
 * Unchecked exception that carries its own message and HTTP status. getMessage returns the stored
 * field instead of the superclass message, so the Lombok setters change what callers read.
 */
package com.dortedex.calendar.service.exception;

import org.springframework.http.HttpStatus;

import lombok.Setter;

@Setter
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	private String message;
	private HttpStatus httpCode;
	
	public ServiceException(String message, HttpStatus httpCode) {
		this.message = message;
		this.httpCode = httpCode;
	}

	@Override
	public String getMessage() {
		return this.message;
	}
	
	public HttpStatus getHttpCode() {
		return httpCode;
	}

}
