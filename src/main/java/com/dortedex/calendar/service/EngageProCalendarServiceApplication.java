/*
 * Boots the calendar service as a Spring Boot application. Component, JPA entity and repository
 * scanning are each limited to their own packages under com.dortedex.calendar.service, and
 * declarative transactions, discovery-client registration and the IP blocker are switched on.
 */
package com.dortedex.calendar.service;

import com.dortedex.ip.blocker.EnableIpBlocker;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication(scanBasePackages = "com.dortedex.calendar.service")
@EntityScan(basePackages = "com.dortedex.calendar.service.entity")
@EnableJpaRepositories(basePackages = "com.dortedex.calendar.service.repository")
@EnableTransactionManagement
@EnableDiscoveryClient
@EnableIpBlocker
public class EngageProCalendarServiceApplication {

	/**
	 * Hands the command-line arguments to Spring, which builds the application context from the
	 * annotations above.
	 */
	public static void main(String[] args) {
		SpringApplication.run(EngageProCalendarServiceApplication.class, args);
	}
}
