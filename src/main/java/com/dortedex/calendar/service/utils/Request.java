/*
 * Validates incoming task and user requests and throws a ClientException instead of returning a
 * result. Each public verify method builds a fresh Errors, lets private checks append Error
 * entries titled with the request kind, and throws with BAD_REQUEST when any were collected.
 * Ownership and role checks call TaskService or CRMUserService, and some methods run them only
 * after the format checks pass. Role failures are thrown as FORBIDDEN. USER_TYPES, TASK_PRIORITIES
 * and TASK_STATUSES are public mutable statics read by the checks, so they must be set before any
 * verify call.
 */
package com.dortedex.calendar.service.utils;

import com.dortedex.calendar.service.api.dto.CreateTaskRequestDto;
import com.dortedex.calendar.service.exception.ClientException;
import com.dortedex.calendar.service.impl.CRMUserService;
import com.dortedex.calendar.service.impl.TaskService;
import com.dortedex.calendar.service.utils.Errors.Error;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.springframework.http.HttpStatus;

import static org.springframework.util.StringUtils.isEmpty;

public class Request {
	/**
	 * Set outside this class; verifyTaskDto calls contains on both, so a null list throws
	 * NullPointerException.
	 */
	public static List<String> TASK_PRIORITIES;
	public static List<String> TASK_STATUSES;
	/**
	 * verifyTaskDto switches on exactly these three strings, matched case-sensitively.
	 */
	private static final List<String> TASK_REPEATS = Arrays.asList("once", "every week", "every month");
	/**
	 * Weekly repeat days must match these lowercase names exactly, so "Monday" is rejected.
	 */
	private static final List<String> WEEK_DAYS = Arrays.asList("sunday", "monday", "tuesday", "wednesday",
			"thursday", "friday", "saturday");
	/**
	 * Read by every public check through verifyUserType.
	 */
	public static List<String> USER_TYPES;

	/**
	 * User type and id errors are collected together, and the task existence lookup runs even when
	 * the user type is invalid.
	 */
	public static void verifyTaskDelete(final Long id, final String username, final String userType,
										final TaskService taskService) {
		Errors errors = Errors.builder().build();
		verifyUserType(userType, "Invalid DELETE request", errors);
		verifyTaskId(id, "Invalid DELETE request", username, userType, errors, taskService);
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
	}

	/**
	 * Page numbers are 1-based, so 0 and negatives are rejected.
	 */
	public static void verifyPageNumber(final int pageNum, final String userType) {
		Errors errors = Errors.builder().build();
		if (pageNum < 1)
			errors.addError(Error.builder().title("Invalid GET request").detail("Invalid page number").build());
		verifyUserType(userType, "Invalid GET request", errors);
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
	}

	public static void verifyUserType(final String userType) {
		Errors errors = Errors.builder().build();
		verifyUserType(userType, "Invalid GET request", errors);
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
	}

	public static void verifyGetTasksCountByYearAndMonth(final int month, final int year, final String searchUsername,
								   final String username, final String userType, final CRMUserService crmUserService) {
		Errors errors = Errors.builder().build();
		verifyUserType(userType, "Invalid GET request", errors);
		if (month < 1 || month > 12)
			errors.addError(Error.builder().title("Invalid GET request").detail("Month should be between 1 to 12").build());
		// year / 1000 is 0 for 1 to 999 (999 / 1000 = 0). year <= 0 catches zero and negatives
		// such as -1500, whose quotient is -1. Four-digit and larger years pass.
		if (year / 1000 == 0 || year <= 0)
			errors.addError(Error.builder().title("Invalid GET request").detail("Invalid year").build());
		// A null searchUsername means no search, but a blank one is an error.
		if (searchUsername != null && searchUsername.trim().equals(""))
			errors.addError(Error.builder().title("Invalid GET request").detail("Search username cannot be empty!").build());
		// Format errors are thrown first, so the role lookup below only runs on well-formed input.
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		if (searchUsername != null) {
			// A failed hasCommonRole answer is reported as FORBIDDEN rather than BAD_REQUEST.
			if (!crmUserService.hasCommonRole(username, searchUsername)) {
				errors.addError(Error.builder().title("Invalid GET request").detail("Invalid username: "+searchUsername).build());
				throw new ClientException(HttpStatus.FORBIDDEN, errors);
			}
		}
	}

	/**
	 * Follows the same order as verifyGetTasksCountByYearAndMonth. A null date becomes "null
	 * 00:00:00" in verifyTaskDatePattern and is reported as a bad format.
	 */
	public static void verifyGetTasksByDate(final String date, final String searchUsername, final String username,
							 final String userType, final CRMUserService crmUserService) {
		Errors errors = Errors.builder().build();
		verifyUserType(userType, "Invalid GET request", errors);
		if (verifyTaskDatePattern(date) == false)
			errors.addError(Error.builder().title("Invalid GET request").detail("Invalid date format. Valid format is: yyyy-MM-dd").build());
		if (searchUsername != null && searchUsername.trim().equals(""))
			errors.addError(Error.builder().title("Invalid GET request").detail("Search username cannot be empty!").build());
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		if (searchUsername != null) {
			if (!crmUserService.hasCommonRole(username, searchUsername)) {
				errors.addError(Error.builder().title("Invalid GET request").detail("Invalid username: "+searchUsername).build());
				throw new ClientException(HttpStatus.FORBIDDEN, errors);
			}
		}
	}

	/**
	 * Collects user type and body errors together so a client sees every problem in one response.
	 */
	public static void verifyTaskPost(final CreateTaskRequestDto createTaskRequestDto, final String userType) {
		Errors errors = Errors.builder().build();
		verifyUserType(userType, "Invalid POST request", errors);
		verifyTaskDto(createTaskRequestDto, "Invalid POST request", errors);
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
	}

	public static void verifyGetUsers(final Long roleId, final int pageNum, final String username,
						final String userType, final CRMUserService crmUserService) {
		Errors errors = Errors.builder().build();
		verifyUserType(userType, "Invalid GET request", errors);
		// The role lookup runs only for a valid page. Its FORBIDDEN exception is thrown at once
		// and also carries any user type error already added.
		if (pageNum < 1)
			errors.addError(Error.builder().title("Invalid GET request").detail("Invalid page number").build());
		else if (!crmUserService.isUserHasRole(username, roleId)) {
			errors.addError(Error.builder().title("Invalid GET request").detail("User doesn't have the given role").build());
			throw new ClientException(HttpStatus.FORBIDDEN, errors);
		}
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
	}

	/**
	 * title heads every Error added here. All checks accumulate, and createTaskRequestDto must be
	 * non-null.
	 */
	private static void verifyTaskDto(final CreateTaskRequestDto createTaskRequestDto, final String title,
									  final Errors errors) {
		if (isEmpty(createTaskRequestDto.getTitle()))
			errors.addError(Error.builder().title(title).detail("Task title expected").build());
		if (isEmpty(createTaskRequestDto.getDescription()))
			errors.addError(Error.builder().title(title).detail("Task description expected").build());
		// A null value gives "expected" and a non-null unknown value gives "Invalid", never both;
		// the same holds for status below.
		if (createTaskRequestDto.getPriority() == null)
			errors.addError(Error.builder().title(title).detail("Task priority expected").build());
		if (createTaskRequestDto.getPriority() != null && !TASK_PRIORITIES.contains(createTaskRequestDto.getPriority()))
			errors.addError(Error.builder().title(title).detail("Invalid task priority").build());
		if (createTaskRequestDto.getStatus() == null)
			errors.addError(Error.builder().title(title).detail("Task status expected").build());
		if (createTaskRequestDto.getStatus() != null && !TASK_STATUSES.contains(createTaskRequestDto.getStatus()))
			errors.addError(Error.builder().title(title).detail("Invalid task status").build());
		// Repeat-specific checks run only once repeat is a known value, so the switch needs no
		// default.
		if (isEmpty(createTaskRequestDto.getRepeat()))
			errors.addError(Error.builder().title(title).detail("Task repeat expected").build());
		else if (!TASK_REPEATS.contains(createTaskRequestDto.getRepeat()))
			errors.addError(Error.builder().title(title).detail("Invalid task repeat").build());
		else {
			//repeat is one of TASK_REPEATS
			switch (createTaskRequestDto.getRepeat()) {
				case "once" -> verifyTaskDtoRepeatOnce(createTaskRequestDto, title, errors);
				case "every week" -> verifyTaskDtoForRepeatEveryWeek(createTaskRequestDto, title, errors);
				case "every month" -> verifyTaskDtoForEveryMonth(createTaskRequestDto, title, errors);
			}
		}
	}

	/**
	 * The date checks are chained, so verifyTaskForBackdate only sees strings that Timestamp
	 * accepted, which have three dash-separated numeric parts. Repeat days are checked separately
	 * and getRepeatDays must be non-null.
	 */
	private static void verifyTaskDtoRepeatOnce(final CreateTaskRequestDto createTaskRequestDto, final String title,
												final Errors errors) {
		if (createTaskRequestDto.getTaskDate() == null)
			errors.addError(Error.builder().title(title).detail("Task date expected").build());
		else if (verifyTaskDatePattern(createTaskRequestDto.getTaskDate()) == false)
			errors.addError(Error.builder().title(title).detail("Invalid task date format. Valid format is: yyyy-MM-dd").build());
		else if (verifyTaskForBackdate(createTaskRequestDto.getTaskDate()) == false)
			errors.addError(Error.builder().title(title).detail("Task date cannot be backdated").build());
		//verify repeat days
		if (!createTaskRequestDto.getRepeatDays().isEmpty())
			errors.addError(Error.builder().title(title).detail("Task repeat days should be empty for 'Once'").build());
	}

	private static void verifyTaskDtoForRepeatEveryWeek(final CreateTaskRequestDto createTaskRequestDto, final String title,
														final Errors errors) {
		//verify task date
		if (createTaskRequestDto.getTaskDate() != null)
			errors.addError(Error.builder().title(title).detail("Task date is not expected for every week repeat").build());

		// Allows one to seven entries. Each unknown day adds its own error, and duplicate days are
		// not rejected.
		if (createTaskRequestDto.getRepeatDays().isEmpty())
			errors.addError(Error.builder().title(title).detail("Task repeat days expected").build());
		else if (createTaskRequestDto.getRepeatDays().size() > 7)
			errors.addError(Error.builder().title(title).detail("Task repeat days cannot be greater than 7").build());
		else {
			createTaskRequestDto.getRepeatDays().stream().filter(day -> !WEEK_DAYS.contains(day))
					.forEach(day -> errors.addError(Error.builder()
							.title(title).detail("Invalid repeat day: "+day).build()));
		}
	}

	private static void verifyTaskDtoForEveryMonth(final CreateTaskRequestDto createTaskRequestDto, final String title,
												   final Errors errors) {
		//verify task date
		if (createTaskRequestDto.getTaskDate() != null)
			errors.addError(Error.builder().title(title).detail("Task date is not expected for every month repeat").build());

		// Exactly one entry is allowed. "31" is accepted for every month, and the every-month
		// count query skips days past the month's last day.
		if (createTaskRequestDto.getRepeatDays().isEmpty())
			errors.addError(Error.builder().title(title).detail("Task repeat date expected").build());
		else if (createTaskRequestDto.getRepeatDays().size() > 1) //only one date is allowed for every month
			errors.addError(Error.builder().title(title).detail("Task repeat date should have only one date").build());
		else {
			createTaskRequestDto.getRepeatDays().forEach(date -> {
				try {
					// parseInt rejects values such as " 5" or "5.0", which get the same message as
					// an out-of-range day like 0 or 32.
					int d = Integer.parseInt(date);
					if (d < 1 || d > 31)
						errors.addError(Error.builder().title(title).detail("Invalid repeat date: "+date).build());
				} catch (NumberFormatException nfe) {
					errors.addError(Error.builder().title(title).detail("Invalid repeat date: "+date).build());
				}
			});
		}
	}

	/**
	 * Id errors are thrown before the body is checked, so a bad id hides any body errors. errors
	 * is still empty when verifyTaskDto runs.
	 */
	public static void verifyTaskPut(final CreateTaskRequestDto createTaskRequestDto, final Long id, final String username,
					   final String userType, final TaskService taskService) {
		Errors errors = Errors.builder().build();
		verifyUserType(userType, "Invalid PUT request", errors);
		verifyTaskId(id, "Invalid PUT request", username, userType, errors, taskService);
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		verifyTaskDto(createTaskRequestDto, "Invalid PUT request", errors);
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
	}

	/**
	 * The primitive id is autoboxed to Long for verifyTaskId.
	 */
	public static void verifyTaskIdForGet(final long id, final String username, final String userType,
										  final TaskService taskService) {
		Errors errors = Errors.builder().build();
		verifyUserType(userType, "Invalid GET request", errors);
		verifyTaskId(id, "Invalid GET request", username, userType, errors, taskService);
		if (errors.getErrors().size() > 0)
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
	}

	/**
	 * The existence lookup is skipped for ids below 1. id must be non-null because the comparison
	 * unboxes it.
	 */
	private static void verifyTaskId(final Long id, final String title, final String username, final String userType,
									 final Errors errors, final TaskService taskService) {
		if (id < 1)
			errors.addError(Error.builder().title(title).detail("Invalid task id").build());
		else if (!taskService.isTaskExists(id, username, userType))
			errors.addError(Error.builder().title(title).detail("Task does not exist").build());
	}
	
	/**
	 * isEmpty covers both null and "", so either one is reported as an invalid user type.
	 */
	private static void verifyUserType(final String userType, final String title, final Errors errors) {
		if (isEmpty(userType) || !USER_TYPES.contains(userType))
			errors.addError(Error.builder().title(title).detail("Invalid user type").build());
	}

	/**
	 * Appending midnight lets Timestamp.valueOf parse a date-only string, and any
	 * IllegalArgumentException means the format is invalid.
	 */
	private static boolean verifyTaskDatePattern(final String date) {
		try {
			Timestamp.valueOf(date + " 00:00:00");
		} catch (IllegalArgumentException e) {
			//this means, date format is invalid
			return false;
		}
		return true;
	}

	/**
	 * Compares year, then month, then day against the current date in the default time zone.
	 * Calendar.MONTH is zero-based, hence the + 1. A later year or a later month in the same year
	 * returns true, and today's date is not a backdate because of the >= test.
	 */
	private static boolean verifyTaskForBackdate(final String taskDateInString) {
		String[] taskDate = taskDateInString.split("-");
		Calendar calendar = Calendar.getInstance();
		if (Integer.parseInt(taskDate[0]) < calendar.get(Calendar.YEAR)) {
			return false;
		}
		if (Integer.parseInt(taskDate[0]) == calendar.get(Calendar.YEAR)) {
			if (Integer.parseInt(taskDate[1]) < calendar.get(Calendar.MONTH) + 1) {
				return false;
			}
			if (Integer.parseInt(taskDate[1]) == calendar.get(Calendar.MONTH) + 1) {
				return Integer.parseInt(taskDate[2]) >= Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			}
		}
		return true;
	}
}
