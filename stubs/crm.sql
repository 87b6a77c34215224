-- Stand-in for the CRM, which owns users, roles and activities and is not part of this service:
-- a few of its rows, in the tables the service creates on its first start.
-- Load with: mariadb -uroot engagepro_calendar < stubs/crm.sql
INSERT IGNORE INTO crmrole (id, name) VALUES (1, 'Sales'), (2, 'Support');
INSERT IGNORE INTO crmuser (user_name, first_name, last_name) VALUES
    ('alice', 'Alice', 'Archer'), ('bob', 'Bob', 'Baker'), ('carol', 'Carol', 'Cooper');
INSERT IGNORE INTO crmuser_roles (crmuser_user_name, roles_id) VALUES
    ('alice', 1), ('bob', 1), ('bob', 2), ('carol', 2);
INSERT IGNORE INTO activity (id, title, description, activity_date, priority, status, repeat_type, repeat_days,
                             source, created_by, created_on, updated_by, updated_on, is_deleted) VALUES
    (1, 'Call Acme', 'Renewal call', CURDATE() + INTERVAL 10 HOUR, '1', 'pending', 'ONCE', '', 'CRM', 'alice', NOW(), 'alice', NOW(), 0),
    (2, 'Demo for Globex', 'Product demo', CURDATE() + INTERVAL 1 DAY, '2', 'pending', 'ONCE', '', 'CRM', 'alice', NOW(), 'alice', NOW(), 0),
    (3, 'Ticket review', 'Weekly review', CURDATE(), '2', 'pending', 'ONCE', '', 'CRM', 'bob', NOW(), 'bob', NOW(), 0);
