/*
 * Serves small read-only lookups under /calendar: the server's current date and, for device
 * clients, a user's CRM roles and the users holding a role, either all of them or only those
 * matching a keyword. Each handler opens a StopWatch labelled with its name and key inputs,
 * brackets its steps as named sections, maps the returned projections to DTOs through TaskMapper,
 * prints the timings and replies 200. In the three role handlers a Request check runs before the
 * matching CRMUserService call, so the service is reached only after the check returns.
 */
package com.dortedex.calendar.service.api;

import com.dortedex.calendar.service.api.dto.CRMRoleDto;
import com.dortedex.calendar.service.api.dto.CRMUserDto;
import com.dortedex.calendar.service.impl.CRMUserService;
import com.dortedex.calendar.service.mappers.TaskMapper;
import com.dortedex.calendar.service.projection.CalendarProjections;
import com.dortedex.calendar.service.utils.Request;
import com.dortedex.calendar.service.utils.StopWatch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/calendar")
@Api(tags = {"Miscellaneous APIs"}, description = "Some miscellaneous apis")
public class MiscApi {
    @Autowired
    private CRMUserService crmUserService;

    @GetMapping(path = "/date")
    @ApiOperation(value = "Get today's date", response = String.class)
    @ApiResponses(@ApiResponse(code = 200, message = "2019-01-31"))
    public ResponseEntity<String> getServerDate() {
        StopWatch stopWatch = StopWatch.newStopWatch("getServerDate");

        stopWatch.start("getServerDate");
        // SimpleDateFormat is not thread-safe, so each call builds its own instance and concurrent
        // requests share nothing. The date is formatted in the JVM's default time zone, giving for
        // example 2019-01-31, which can differ from a client's local date near midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(date, HttpStatus.OK);
    }

    // Spring's default binding makes both headers required, so a request missing Username or
    // Clientid is rejected before this body runs; Clientid arrives as userType.
    @GetMapping(path = "/device/roles")
    @ApiOperation(value = "Get user's roles", response = CRMRoleDto.class, responseContainer = "List")
    public ResponseEntity<List<CRMRoleDto>> getUserRoles(@RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getUserRoles, username: %s", username));
        // No stopwatch section wraps this check, unlike in the other handlers, so its time is not
        // reported separately.
        Request.verifyUserType(userType);

        stopWatch.start("Service for getUserRoles");
        List<CalendarProjections.CRMRoleProjection> roles = crmUserService.getCRMUserRoles(username);
        stopWatch.stop();

        // Mapping happens between timed sections, so its cost is outside every printed step.
        List<CRMRoleDto> roleDtos = TaskMapper.toCRMRoleDto(roles);

        stopWatch.prettyPrint();
        return new ResponseEntity<>(roleDtos, HttpStatus.OK);
    }

    @GetMapping(path = "/device/users/roles/{roleId}")
    @ApiOperation(value = "Get users by role id", response = CRMUserDto.class, responseContainer = "List")
    public ResponseEntity<List<CRMUserDto>> getUsersByRole(@RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType, @PathVariable Long roleId, @RequestParam(value = "pageno") int pageNo) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getUsersByRole, roleId: %d", roleId));

        stopWatch.start("Verify for getUsersByRole");
        // The check is given crmUserService along with the raw arguments, so it has access to
        // stored data and not only to the values passed in.
        Request.verifyGetUsers(roleId, pageNo, username, userType, crmUserService);
        stopWatch.stop();

        stopWatch.start("Service for getUsersByRole");
        List<CalendarProjections.CRMUserProjection> users = crmUserService.getCRMUsersByRole(roleId, username, pageNo);
        stopWatch.stop();

        List<CRMUserDto> userDtos = TaskMapper.toCRMUserDto(users);

        stopWatch.prettyPrint();
        return new ResponseEntity<>(userDtos, HttpStatus.OK);
    }

    @GetMapping(path = "/device/users/{keyword}/roles/{roleId}")
    @ApiOperation(value = "Search users by role id and name", response = CRMUserDto.class, responseContainer = "List")
    public ResponseEntity<List<CRMUserDto>> searchUsersByRole(@PathVariable Long roleId, @PathVariable String keyword, @RequestHeader(value = "Username") String username, @RequestHeader(value = "Clientid") String userType, @RequestParam(value = "pageno") int pageNo) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("searchUsersByRole, keyword: %s, roleId: %d, pageNumber: %d", keyword, roleId, pageNo));

        stopWatch.start("Verify for searchUsersByRole");
        // This is the same check as in getUsersByRole and never sees the keyword, which goes
        // straight to the search call below.
        Request.verifyGetUsers(roleId, pageNo, username, userType, crmUserService);
        stopWatch.stop();

        stopWatch.start("Service for searchUsersByRole");
        List<CalendarProjections.CRMUserProjection> users = crmUserService.searchCRMUsersByRole(roleId, keyword, username, pageNo);
        stopWatch.stop();

        List<CRMUserDto> userDtos = TaskMapper.toCRMUserDto(users);

        stopWatch.prettyPrint();
        return new ResponseEntity<>(userDtos, HttpStatus.OK);
    }
}
