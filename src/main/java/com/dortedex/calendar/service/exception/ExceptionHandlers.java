/*
 * Maps the service's own exceptions to HTTP responses for REST controllers. Client errors return
 * their structured Errors body, and service errors return a plain message.
 */
package com.dortedex.calendar.service.exception;

import com.dortedex.calendar.service.utils.Errors;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class ExceptionHandlers {

	@ExceptionHandler(ClientException.class)
	public ResponseEntity<Errors> handleClientException(ClientException ex) {
		// Both the status and the body come from the exception, so the code that throws it chooses
		// the response.
		return new ResponseEntity<>(ex.getErrors(), ex.getHttpStatus());
	}

	@ExceptionHandler(ServiceException.class)
	public ResponseEntity<String> handleServiceException(ServiceException ex) {
		// Sends only the exception message as the text body, with the status taken from
		// getHttpCode.
		return new ResponseEntity<>(ex.getMessage(), ex.getHttpCode());
	}
}
